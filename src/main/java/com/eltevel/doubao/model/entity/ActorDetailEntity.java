/*
 * A plain response holder filled field by field through setters; every field stays null until set.
 * Lists are kept by reference, so changes made to a list after passing it in are seen through the
 * getter.
 */
package com.eltevel.doubao.model.entity;

import java.util.ArrayList;

/**
 * A star's profile (506) with the works listed per channel.
 */
public class ActorDetailEntity extends ResponseEntity {

    private String name;
    private String id;
    private String description;
    /**
     * Kept as the string received, without parsing.
     */
    private String birthday;
    private String constellation;
    private String pic;
    private String bigpic;
    private String nationality;
    /**
     * Alternative names, one string each.
     */
    private ArrayList<String> alias;
    /**
     * One string per listed occupation.
     */
    private ArrayList<String> occupation;
    /**
     * Works of the star split into separate lists, one per channel: movies, TV series, variety
     * shows and cartoons.
     */
    private ArrayList<PlayContentEntity> movies;
    private ArrayList<PlayContentEntity> tvs;
    private ArrayList<PlayContentEntity> zys;
    private ArrayList<PlayContentEntity> cartoons;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBigpic() {
        return bigpic;
    }

    public void setBigpic(String bigpic) {
        this.bigpic = bigpic;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setAlias(ArrayList<String> alias) {
        this.alias = alias;
    }

    public ArrayList<String> getOccupation() {
        return occupation;
    }

    public void setOccupation(ArrayList<String> occupation) {
        this.occupation = occupation;
    }

    /**
     * Returns the stored list itself, so callers share it with this entity.
     */
    public ArrayList<PlayContentEntity> getMovies() {
        return movies;
    }

    public void setMovies(ArrayList<PlayContentEntity> movies) {
        this.movies = movies;
    }

    public ArrayList<PlayContentEntity> getTvs() {
        return tvs;
    }

    public void setTvs(ArrayList<PlayContentEntity> tvs) {
        this.tvs = tvs;
    }

    public ArrayList<PlayContentEntity> getZys() {
        return zys;
    }

    public void setZys(ArrayList<PlayContentEntity> zys) {
        this.zys = zys;
    }

    public void setCartoons(ArrayList<PlayContentEntity> cartoons) {
        this.cartoons = cartoons;
    }
}
