/*
 * Stand-in for the CWAC bus (com.commonsware.cwac.bus.SimpleBus), which no registry serves here.
 * The app only creates one and hands it to its image cache, so it holds nothing.
 */
package com.commonsware.cwac.bus;

public class SimpleBus {
}
