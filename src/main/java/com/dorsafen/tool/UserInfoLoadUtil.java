/*
 * Copies a health-file record onto a diagnosis submission object field by field, turning each
 * nested coded entity into its code string. Each optional part is copied only when it is present,
 * so an absent part leaves whatever dbean already held. The same dbean is returned, which lets
 * callers use it inline.
 */
package com.dorsafen.tool;

import android.text.TextUtils;

import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.result.HealthFileBaseData;

import java.util.ArrayList;
import java.util.List;

public class UserInfoLoadUtil {
    /**
     * healthFileData must be non-null, and dbean is changed in place rather than copied.
     */
    public static DiagnosisCommitData saveUserInfo(DiagnosisCommitData dbean, HealthFileBaseData healthFileData) {
        HealthFileBaseData.DiabetesTypeEntity diabetesType = healthFileData.getDiabetesType();
        if (diabetesType != null) {
            String code = diabetesType.getCode();
            if (!TextUtils.isEmpty(code)) {
                // Only null and empty codes are skipped; a non-numeric code makes Integer.parseInt
                // throw NumberFormatException out of this method.
                dbean.setDiabetesType(Integer.parseInt(code));
            }
        }
        // A height or weight of 0 counts as not recorded and is sent as null, so weight 0 becomes
        // null while 60 passes through unchanged; preconception weight below gets no such mapping.
        dbean.setHeight(healthFileData.getHeight() == 0 ? null : healthFileData.getHeight());
        dbean.setWeight(healthFileData.getWeight() == 0 ? null : healthFileData.getWeight());
        dbean.setPreconceptionWeight(healthFileData.getPreconceptionWeight());
        HealthFileBaseData.BloodPressureEntity bloodPressure = healthFileData.getBloodPressure();
        // Both pressure values are set together or not at all, depending only on whether the
        // entity exists.
        if (bloodPressure != null) {
            dbean.setBloodPressureH(bloodPressure.getHigh());
            dbean.setBloodPressureL(bloodPressure.getLow());
        }
        HealthFileBaseData.TreatmentEntity treatmentEntity = healthFileData.getTreatment();
        if (treatmentEntity != null) {

            dbean.setTreatment(treatmentEntity.getCode());
        }
        HealthFileBaseData.EntityBase insulinSchemeEntity = healthFileData.getInsulinScheme();
        if (insulinSchemeEntity != null) {
            dbean.setInsulinMethods(insulinSchemeEntity.getCode());
        }
        // Each list keeps its original order and becomes a list of codes; an empty source gives an
        // empty list, while a null source leaves the target field untouched.
        List<HealthFileBaseData.EntityBase> chronicComplicationsList = healthFileData.getChronicComplications();
        if (chronicComplicationsList != null) {
            List<String> chronicComplications = new ArrayList<>();
            for (HealthFileBaseData.EntityBase entity : chronicComplicationsList) {
                chronicComplications.add(entity.getCode());
            }

            dbean.setChronicComplications(chronicComplications);
        }
        List<HealthFileBaseData.EntityBase> symptomsList = healthFileData.getSymptoms();
        if (symptomsList != null) {
            List<String> symptomstr = new ArrayList<>();
            for (HealthFileBaseData.EntityBase entity : symptomsList) {
                symptomstr.add(entity.getCode());
            }
            dbean.setSymptoms(symptomstr);
        }

        // Same flattening as above, into the high-filter field.
        List<HealthFileBaseData.HighFiltersEntity> highFiltersList = healthFileData.getHighFilters();
        if (highFiltersList != null) {
            List<String> highFilters = new ArrayList<>();
            for (HealthFileBaseData.HighFiltersEntity entity : highFiltersList) {
                highFilters.add(entity.getCode());
            }
            dbean.setHighFilter(highFilters);
        }
        return dbean;
    }
}
