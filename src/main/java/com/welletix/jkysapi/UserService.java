/*
 * Declares an empty nested interface for patient-related service calls.
 */
package com.welletix.jkysapi;

/**
 * 功能描述：患者相关
 * </br>
 */
public class UserService {
    public interface InUserService {
    }
}
