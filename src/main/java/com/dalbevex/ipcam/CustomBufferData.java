/*
 * Holds one buffer record: a header plus its raw payload bytes.
 */
package com.dalbevex.ipcam;

public class CustomBufferData
{
    public CustomBufferHead head;
    public byte[] data;
    
}
