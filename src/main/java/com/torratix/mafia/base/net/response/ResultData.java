/*
 * Empty class, with no fields or methods.
 */
package com.torratix.mafia.base.net.response;

public class ResultData {

}
