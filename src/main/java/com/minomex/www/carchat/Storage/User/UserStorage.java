/*
 * Keeps the operator's auth token and user info in the local database, one row each under id 1, so
 * every store replaces the previous value. User info is written and read back as JSON through
 * Gson. Before anything has been stored, getAuthToken returns an empty string and getUserInfo
 * returns null.
 */
package com.minomex.www.carchat.Storage.User;

import com.minomex.www.carchat.DAO.User.AuthToken_DAO;
import com.minomex.www.carchat.DAO.User.UserInfo_DAO;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.Storage.StorageBase;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class UserStorage extends StorageBase {

    public void storeAuthToken(String token) {
        AuthToken_DAO dao = new AuthToken_DAO();
        // The fixed id means save() updates the single existing row instead of adding another.
        dao.id = 1;
        dao.data = token;
        dao.save();
    }

    public String getAuthToken() {
        AuthToken_DAO dao = SQLite.select().from(AuthToken_DAO.class).querySingle();
        if (dao != null) {
            return dao.data;
        }
        return "";
    }

    public void storeUserInfo(UserInfo userInfo) {
        UserInfo_DAO dao = new UserInfo_DAO();
        dao.id = 1;

        Gson gson = new Gson();
        dao.data = gson.toJson(userInfo);

        dao.save();
    }

    public UserInfo getUserInfo() {
        UserInfo_DAO dao = SQLite.select().from(UserInfo_DAO.class).querySingle();
        if (dao != null) {
            return new Gson().fromJson(dao.data, UserInfo.class);
        }
        return null;
    }

}
