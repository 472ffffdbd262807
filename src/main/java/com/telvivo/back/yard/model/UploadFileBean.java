/*
 * Holds a single string field, data, for a file upload.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class UploadFileBean implements BaseModel {
    public String data;
}
