/*
 * Plain bean for one level card with six String fields, an int level and a long stageid. Each
 * field has a getter and setter that pass the value through unchanged.
 */
package com.obvalia.daltenix.model;

public class PicBookLevelCard {

    private String lexile;
    private String corevocabulary;
    private String title;
    private String sumvocabulary;
    private String lexilepic;

    /**
     * Unset, it reads 0, as does level, while the String fields read null.
     */
    private long stageid;
    private int level;
    /**
     * booknum, like corevocabulary and sumvocabulary, is a String rather than a number, so
     * arithmetic on it needs parsing first and fails on non-numeric text.
     */
    private String booknum;

    public String getBooknum() {
        return booknum;
    }

    public String getCorevocabulary() {
        return corevocabulary;
    }

    public int getLevel() {
        return level;
    }

    public String getLexile() {
        return lexile;
    }

    public String getLexilepic() {
        return lexilepic;
    }

    public long getStageid() {
        return stageid;
    }

    public String getSumvocabulary() {
        return sumvocabulary;
    }

    public String getTitle() {
        return title;
    }

    public void setBooknum(String booknum) {
        this.booknum = booknum;
    }

    public void setCorevocabulary(String corevocabulary) {
        this.corevocabulary = corevocabulary;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLexile(String lexile) {
        this.lexile = lexile;
    }

    public void setLexilepic(String lexilepic) {
        this.lexilepic = lexilepic;
    }

    public void setStageid(long stageid) {
        this.stageid = stageid;
    }

    public void setSumvocabulary(String sumvocabulary) {
        this.sumvocabulary = sumvocabulary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
