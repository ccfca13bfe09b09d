/*
 * Holds two raw strings, ac and cont; the no-arg constructor leaves both null, and nothing here
 * parses or checks them.
 */
package com.garvotor.eaccount3.bean;

public class QrContentData {
    public String ac;
    public String cont;

    public QrContentData(String ac, String cont) {
        this.ac = ac;
        this.cont = cont;
    }

    public QrContentData() {
    }

    public String getAc() {
        return ac;
    }

    public String getCont() {
        return cont;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    @Override
    public String toString() {
        return "QrContentData{" +
                "ac='" + ac + '\'' +
                ", cont='" + cont + '\'' +
                '}';
    }
}
