/*
 * Interface with a single run method that takes no arguments and returns nothing.
 */
package com.app;

public interface Task2 {

    void run();

}
