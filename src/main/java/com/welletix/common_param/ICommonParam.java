/*
 * Supplies the parameter map that Flutter requests, chosen by a flag.
 */
package com.welletix.common_param;

import java.util.Map;

public interface ICommonParam {
    Map getParams(String paramsFlag);
}
