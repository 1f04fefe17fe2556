/*
 * What the anti-addiction rules need to know of a player: the age, and the real-name id where the
 * channel gives one.
 */
package com.talrator.mysdk.core.login;

public class UserData {

    private final int age;
    private final String realNameId;

    public UserData(int age, String realNameId) {
        this.age = age;
        this.realNameId = realNameId;
    }

    public UserData(int age) {
        this(age, "");
    }

    public int getAge() {
        return age;
    }
}
