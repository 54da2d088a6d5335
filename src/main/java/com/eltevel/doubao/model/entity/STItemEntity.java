/*
 * Holds a related subject and converts it into a BannerEntity field by field. It maps number to
 * the banner's count and the name array to the banner's program name list.
 */
package com.eltevel.doubao.model.entity;

import com.eltevel.videostore.entity.BannerEntity;

import java.util.Arrays;

/**
 * A subject related to a program (508). Opening it shows the same screen as a banner, so
 * toBannErentity copies it into one.
 */
public class STItemEntity {

    private String id;
    private String name;
    private String number;
    private String pic;
    private String progPic;
    private String[] progNames;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setProgPic(String progPic) {
        this.progPic = progPic;
    }

    public void setProgNames(String[] progNames) {
        this.progNames = progNames;
    }

    /**
     * Copies every field into the given banner.
     */
    public void toBannErentity(BannerEntity banner) {
        banner.setId(id);
        banner.setName(name);
        banner.setCount(number);
        banner.setPic(pic);
        banner.setProgPic(progPic);
        // progNames must be set first, because Arrays.asList throws NullPointerException on a null
        // array. The result is a fixed-size list backed by the array, so the banner cannot add
        // names, and later changes to the array show through.
        banner.setProgramNames(Arrays.asList(progNames));
    }
}
