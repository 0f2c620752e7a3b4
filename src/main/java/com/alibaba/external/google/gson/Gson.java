package com.alibaba.external.google.gson;

/**
 * The SDK's Gson name, handing on to the served com.google.gson.Gson.
 */
public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
