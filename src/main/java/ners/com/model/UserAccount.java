/*
 * Immutable record of the logged-in nurse. user_id is the value other screens send to the server
 * as the nurse's id.
 */
package ners.com.model;

/**
 * The logged-in nurse as SessionPrefs stores it.
 */
public class UserAccount {
    int user_id;
    String name, email;
    boolean isGroup;

    public UserAccount(int user_id, String name, String email, boolean isGroup) {
        this.user_id = user_id;
        this.name = name;
        this.email = email;
        this.isGroup = isGroup;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isGroup() {
        return isGroup;
    }
}
