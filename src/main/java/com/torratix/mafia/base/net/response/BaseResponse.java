/*
 * Generic reply holder with a result code string, a message string and a list of T items.
 */
package com.torratix.mafia.base.net.response;

import java.util.List;

public class BaseResponse<T> {

    public String result;
    public String message;
    public List<T> list;
}
