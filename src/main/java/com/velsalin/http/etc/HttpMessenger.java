/*
 * Sends a GET to a URL joined from the server, web-app and query settings and returns the response
 * body. Callers set the three parts and then call submit. submit returns the body lines
 * concatenated on status 200 and an empty string on any other status. Any exception is printed and
 * rethrown.
 */
package com.velsalin.http.etc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpMessenger{
  private String remoteServer   = "";
  private String remoteQuery    = "";
  private String webApp         = "";
  private HttpURLConnection connection = null;
  private URL urlObject = null;
  private BufferedReader in = null;
  private String url = "";

  public void setServer(String server){
    remoteServer = server;
  }

  public String getServer(){
    return remoteServer;
  }

  public void setWebApp(String wapp){
    webApp = wapp;
  }

  public String getWebApp(){
    return webApp;
  }

  public String getQueryString() {
    return remoteQuery;
  }

  public void setQueryString(String query) {
    remoteQuery = query;
  }

  public String submit() throws Exception{
	String resp = "";
	try {
	  // Parts are joined with slashes as given, so server S, web-app W and query Q give S/W/Q; the
	  // server value must carry the scheme for new URL to accept it.
	  url = getServer() + "/" + getWebApp() + "/" + getQueryString();
	  System.out.println("HttpMessenger::submit() - "+ url);
		
	  urlObject = new URL(url);
	  connection = (HttpURLConnection) urlObject.openConnection();
	  connection.setDoInput(true);
	  connection.connect();

	  int responseCode = connection.getResponseCode();
	  System.out.println("HttpMessenger::proceed() - responseCode: "+ responseCode);
	  if (responseCode == HttpURLConnection.HTTP_OK) {
	      System.out.println("HttpMessenger::proceed() - Connected to Server: " + getServer());
	      in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	      StringBuffer buildStr = new StringBuffer();
	      // readLine drops line terminators, so a multi-line body comes back as one unbroken
	      // string.
	      while ((resp = in.readLine()) != null) {
	      	buildStr.append(resp);
	      }
	      in.close();
	      
	      System.out.println("HttpMessenger::proceed() - response: "+ buildStr.toString());
	      return buildStr.toString();
	      
	  } else {
	    	System.out.println("HttpMessenger::proceed() - Connection Failed: "+ getServer());
	    	resp = "";
	  }

	}catch (Exception eee) {
		System.out.println("HttpMessenger::proceed()::" + eee);
		throw eee;
	}

	return resp;
  }
}
