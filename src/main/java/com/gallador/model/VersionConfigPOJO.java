package com.gallador.model;

import com.welletix.data.BaseResult;

import java.util.List;

/**
 * The versions of the shop's page packages: {"version": [ {verCode, resUrl, resMd5, ...}, ... ]}.
 */
public class VersionConfigPOJO extends BaseResult {
    private List<Version> version;

    public List<Version> getVersion() {
        return version;
    }
}
