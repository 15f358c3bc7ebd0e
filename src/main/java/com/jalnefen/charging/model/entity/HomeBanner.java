/*
 * Describes one carousel banner: the image to show, its title and type, the publishing end and the
 * link to open. It has getters and no setters.
 */
package com.jalnefen.charging.model.entity;

/**
 * 轮播广告
 */
public class HomeBanner {
    /**
     * The id is a boxed Long, so it can be null when no id was supplied.
     */
    private Long id;
    private String imageUrl;
    private String title;
    private String type;
    private String issuingEnd;//发布端
    private String advertUrl;

    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getIssuingEnd() {
        return issuingEnd;
    }

    public String getAdvertUrl() {
        return advertUrl;
    }
}
