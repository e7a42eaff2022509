package cn.com.caltano.caltano.model;

import java.util.UUID;

/**
 * Identity of this installation, created once and kept in installID.json by InstallIDLab.
 */
public class InstallID {
    private String id = UUID.randomUUID().toString();

    public String getID() {
        return id;
    }
}
