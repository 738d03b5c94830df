package com.welletix.activity.base;

import android.content.Context;

import com.welletix.activity.nutrition.NutritionAssessIntroPOJO;
import com.welletix.activity.nutrition.NutritionAssessOptionPOJO;
import com.welletix.activity.nutrition.NutritionAssessResultPOJO;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.ixrelor.base.BaseAPI;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.network.MTBeanFactory;
import com.ixrelor.network.OnResponseListener;
import com.ixrelor.preference.PreferenceHelper;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 基础Activity type task: a titled screen that posts actions of the older server protocol
 * (one address, the action named in the parameters). post answers in parseData or parseError;
 * sendRequest answers in handleResult with the reply type registered for its action.
 */
public abstract class TaskActivity extends BaseSetMainContentViewActivity implements OnResponseListener {

    /** The reply type of each action sent by sendRequest; MTBeanFactory knows them from the start. */
    private static final Map<String, Class<?>> BEAN_TYPES = new HashMap<String, Class<?>>();

    static {
        BEAN_TYPES.put("nutrition-assess-intro", NutritionAssessIntroPOJO.class);
        BEAN_TYPES.put("nutrition-assess-option", NutritionAssessOptionPOJO.class);
        BEAN_TYPES.put("nutrition-assess-result", NutritionAssessResultPOJO.class);
        for (Map.Entry<String, Class<?>> type : BEAN_TYPES.entrySet()) {
            MTBeanFactory.register(type.getKey(), type.getValue());
        }
    }

    /** Actions whose replies are kept in the preferences under the action name. */
    private final Set<String> cachedActions = new HashSet<String>();
    /** Actions sent by sendRequest, answered through handleResult. */
    private final Set<String> beanActions = new HashSet<String>();

    /** Posts the action with the given parameters; the reply is parsed into clazz. */
    public void post(Map<String, Object> params, String action, boolean showDialog, boolean cache, Class<?> clazz) {
        if (showDialog) {
            showLoadDialog();
        }
        if (cache) {
            cachedActions.add(action);
        }
        new TaskAPI(context).post(this, action, params, clazz);
    }

    /** Posts the action; the reply becomes the bean type that MTBeanFactory knows for it. */
    public void sendRequest(Map<String, Object> params, String action, boolean showDialog, boolean cache) {
        beanActions.add(action);
        post(params, action, showDialog, cache, BEAN_TYPES.get(action));
    }

    @Override
    public boolean isDisable() {
        return isFinishing();
    }

    @Override
    public void onResponse(Object responseEntity, String action, boolean isFromDB) {
        hideLoadDialog();
        Object data = responseEntity;
        String json = null;
        if (responseEntity instanceof String) {
            json = (String) responseEntity;
            data = MTBeanFactory.getBean(json);
        } else if (responseEntity != null) {
            json = GSON.toJson(responseEntity);
        }
        if (data == null || (data instanceof ActionBase && !((ActionBase) data).isResultSuccess())) {
            parseError(action, data instanceof BasePOJO ? (BasePOJO) data : null);
            return;
        }
        if (cachedActions.contains(action) && json != null) {
            PreferenceHelper.getInstance(context).putString(action, json);
        }
        if (beanActions.contains(action)) {
            handleResult(action, data);
        } else {
            parseData(action, data);
        }
    }

    /** A successful reply of post. */
    public void parseData(String action, Object responseData) {
    }

    /** A failed reply (pojo is null when nothing came back): shows the server's message. */
    protected void parseError(String action, BasePOJO pojo) {
        if (pojo != null && pojo.getMessage() != null) {
            Toast(pojo.getMessage());
        }
    }

    /** A successful reply of sendRequest. */
    public void handleResult(String what, Object o) {
    }

    private static class TaskAPI extends BaseAPI {
        TaskAPI(Context context) {
            super(context);
        }

        void post(OnResponseListener listener, String action, Map<String, Object> params, Class<?> clazz) {
            HttpParams httpParams = new BasicHttpParams();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    httpParams.setParameter(entry.getKey(), entry.getValue());
                }
            }
            executeHttpMethod(listener, action, httpParams, clazz);
        }
    }
}
