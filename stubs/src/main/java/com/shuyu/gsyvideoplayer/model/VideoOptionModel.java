// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): one native player option (name, value).
package com.shuyu.gsyvideoplayer.model;

public class VideoOptionModel {

    private final String name;
    private final String value;

    public VideoOptionModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
