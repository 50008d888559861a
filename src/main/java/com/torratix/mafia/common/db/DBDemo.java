/*
 * Class with a no-argument static main method whose body is empty.
 */
package com.torratix.mafia.common.db;

public class DBDemo {

    public static void main() {
    }
}
