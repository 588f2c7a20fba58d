/*
 * Plain header record holding a start code and a length.
 */
package com.dalbevex.ipcam;

public class CustomBufferHead
{
    public int startcode;
    public int length;
}
