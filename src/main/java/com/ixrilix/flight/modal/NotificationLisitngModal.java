/*
 * Holds one notification: id, notification_type, message, name, is_read and created, all as text.
 */
package com.ixrilix.flight.modal;

public class NotificationLisitngModal {
    String id;
    String notification_type;
    String message;
    String name;
    /**
     * is_read is text rather than boolean, so a read check is a string comparison. Null means it
     * was never set.
     */
    String is_read;
    String created;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Only id, message and created have getters. The type, name and read flag are readable only
     * inside this package.
     */
    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
