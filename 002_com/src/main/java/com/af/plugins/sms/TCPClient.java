/*
 * Opens a TCP socket to the given host and numeric port, writes the JSON object's text with the
 * platform default charset, then flushes and closes the writer and the socket.
 */
package com.af.plugins.sms;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

import org.json.JSONObject;

public class TCPClient {
    public static void sendsocket(JSONObject obj,String IPaddress,String port) throws Exception {
        Socket client = new Socket(IPaddress,Integer.parseInt(port));
        Writer writer = new OutputStreamWriter(client.getOutputStream());
        writer.write(obj.toString());
        writer.flush();
        writer.close();
        client.close();
    }
}
