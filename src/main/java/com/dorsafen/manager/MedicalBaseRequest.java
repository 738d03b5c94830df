package com.dorsafen.manager;

import com.google.gson.Gson;

/**
 * What the medical service's Volley requests share: the Gson that reads their answers.
 */
public class MedicalBaseRequest {
    public static final Gson gson = new Gson();
}
