/*
 * Collects incoming text chunks in a buffer that subclasses decode. insertValue appends, and
 * saveCommandString moves everything received so far into commandString and empties the buffer, so
 * later chunks hold only the reply.
 */
package com.cysavel.blue.BluetoothBlueExtender.Decoder;

public abstract class BlueExtenderCommandResponseDecoderBase {
	
	protected String buffer 		= "";
	protected String commandString;
    protected String[] responsesArray;


    public BlueExtenderCommandResponseDecoderBase() {}

    protected void flushBuffer(){
    	buffer = "";
    }
    
    protected void clearBuffer(){
    	buffer = buffer.replace("\n", "");
    }
    
    public void insertValue(String value){
    	buffer += value;
    }
    
    public void saveCommandString(){
    	commandString = buffer;
    	flushBuffer();
    }
    
    protected void convertBufferToResponse(){
        // Splits on CRLF only, so a bare LF stays inside a single element.
        responsesArray = buffer.split("\r\n");
    }

}
