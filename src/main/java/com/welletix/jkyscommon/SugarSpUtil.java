/*
 * Thin wrappers over SpUtil that fix the preference file to SUGAR_FILE_NAME, so these keys are
 * stored, read and deleted in "spsugar", apart from other SpUtil files.
 */
package com.welletix.jkyscommon;

import android.content.Context;

import com.welletix.jkysbase.SpUtil;

public class SugarSpUtil {


    public static final String SUGAR_FILE_NAME="spsugar";




    public static void deleteSugarByKey(Context context,String key){
        SpUtil.deleteByKey(context,key,SUGAR_FILE_NAME);
    }

    public static void inputSugarSP(Context context,String key,Object value) {
        SpUtil.inputSP(context,key,value,SUGAR_FILE_NAME);
    }

    public static Object getSugarSP(Context context,String key,Object defaultObject) {
      return   SpUtil.getSP(context,key,defaultObject,SUGAR_FILE_NAME);
    }


}
