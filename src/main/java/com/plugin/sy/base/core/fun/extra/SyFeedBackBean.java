/*
 * Feedback form with setters that return this, so calls can be chained. Its getters never return
 * null: they give an empty string, a new empty list, or a new Object when a field is unset.
 */
package com.plugin.sy.base.core.fun.extra;

import java.util.ArrayList;

public class SyFeedBackBean {
    private String type;//问题类型,可以为空字符串
    private String content;//问题描述，可以为空字符串
    private String contact;//联系方式，可以为空字符串
    private ArrayList<String> images;//图片的url集合，可以为空
    private Object extra;//额外信息

    public String getType() {
        return type == null ? "" : type;
    }

    public SyFeedBackBean setType(String type) {
        this.type = type;
        return this;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public SyFeedBackBean setContent(String content) {
        this.content = content;
        return this;
    }

    public String getContact() {
        return contact == null ? "" : contact;
    }

    public SyFeedBackBean setContact(String contact) {
        this.contact = contact;
        return this;
    }

    public ArrayList<String> getImages() {
        // When unset, each call returns a new list, so items added to it are not stored; call
        // setImages to keep them.
        return images == null ? new ArrayList<>() : images;
    }

    public SyFeedBackBean setImages(ArrayList<String> images) {
        this.images = images;
        return this;
    }

    public Object getExtra() {
        if (extra == null){
            // Each unset read gives a new plain Object, so a null check cannot show that extra was
            // never set.
            return new Object();
        }
        return extra;
    }

    public SyFeedBackBean setExtra(Object model) {
        this.extra = model;
        return this;
    }

}
