package com.torratix.greendao;

/**
 * A server answer that is itself the bean: result is "1" ok, "2" failed with message to show,
 * "3" server error. Subclasses add the answer's own keys.
 */
public class BaseResultBean extends BaseBean {

    public String result;

    public String message;

}
