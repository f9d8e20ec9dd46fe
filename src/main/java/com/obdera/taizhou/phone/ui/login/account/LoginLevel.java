package com.obdera.taizhou.phone.ui.login.account;

import java.io.Serializable;

public class LoginLevel implements Serializable {

    private String account;
    private String password;
    private String userId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


}
