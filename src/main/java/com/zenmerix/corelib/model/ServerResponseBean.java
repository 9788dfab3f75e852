/*
 * Holds the public fields of a server response, keeping results as a Gson JsonObject and params as
 * string pairs.
 */
package com.zenmerix.corelib.model;

import com.google.gson.JsonObject;

import java.util.HashMap;

public class ServerResponseBean {
    public String apiName;
    public int retCode;
    public String apiFrom;
    public String error;
    public JsonObject results;
    public HashMap<String, String> params;
}
