package com.ixrelor.util

import com.dorsafen.model.DiseaseTypeChildData
import com.dorsafen.model.DiseaseTypeData
import com.ixrelor.myinfo.MyInfoUtil

/**
 * The disease classes besides diabetes that a patient can choose (the common-disease screen lists
 * them after its own diabetes entry; the knowledge page takes its title from them). The class that
 * the home index last stored as the user's disease name comes back checked.
 */
class DiseaseTypeUtils {
    companion object {
        private val TYPES = arrayOf(
                arrayOf("hypertension", "高血压"),
                arrayOf("hyperlipidemia", "血脂异常"),
                arrayOf("hyperuricemia", "高尿酸血症"),
                arrayOf("tumour", "肿瘤"),
                arrayOf("other", "其他"))

        fun getAllDiseaseTypes(): ArrayList<DiseaseTypeData> {
            val current = MyInfoUtil.getInstance().diseaseName
            val list = ArrayList<DiseaseTypeData>()
            for (type in TYPES) {
                list.add(DiseaseTypeData(ArrayList<DiseaseTypeChildData>(), type[0], type[1], false, type[0] == current))
            }
            return list
        }
    }
}
