/*
 * Public fields are read directly; Code is 0 until filled.
 */
package com.obnonia.wealth.hq.bean.jsonbean;

/**
 * 头像上传的返回: Code 为 100 表示成功, ImgUrl 为新头像地址
 */
public class UploadAvatarResp {
    public int Code;
    public String ImgUrl;
}
