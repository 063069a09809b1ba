/*
 * Builds a GET URL for a session-logging endpoint from the app config, then sends it with Apache
 * HttpClient. buildUrl must run before upload: it either sets url or clears enabled. A disabled
 * uploader reports success without a request, so callers need not queue anything.
 */
package com.cyvotia.app413792.session.http;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.config.AppConfig;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.session.SessionUploader;
import com.cyvotia.app413792.util.HexMd5Utils;
import com.cyvotia.app413792.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

public final class HttpSessionUploader implements SessionUploader
{
    private String url;
    private boolean enabled = true;
    
    public void buildUrl()
    {
    	AppConfig config = AppContainer.getInstance().getConfigModule().getAppConfig();
    	
        // Uploading is turned off when "session.enabled" is false or no host is configured.
        if( AppContainer.getInstance().getConfigModule().getConfig().getBoolean( "session.enabled" ) && !StringUtils.isBlankOrNullText( config.getCyvotiaHost() )  )
        {
            String udid = config.getDeviceId();
            int appId = config.getPk();
            String buildVersion = config.getBuildPk();
            
            // The k parameter is the uppercase hex MD5 of a fixed prefix, then the device id, then
            // the app id, in that order. Changing the order changes the key.
            String key = HexMd5Utils.md5Hex( "crizzin" + udid + appId ).toUpperCase();
            
            // The path defaults to "/analytics/log_application_download" when "session.url.root"
            // is not configured.
            url = config.getCyvotiaHost()
                + AppContainer.getInstance().getConfigModule().getConfig().getString( "session.url.root", "/analytics/log_application_download" ) + "?udid=" 
                + udid + "&app=" + appId + "&build=" + 
                buildVersion + "&k=" + key;
        }
        else
            enabled = false;
    }
    
    @Override
    public boolean upload() throws IOException
    {
        if( enabled )
        {
            DefaultHttpClient client = null;
            
            try
            {
                client = new DefaultHttpClient();
                
                LoggerModule.getLogger().info( "Calling session api [" + url + "]" );
                
                HttpGet apiRequest = new HttpGet( url );
                
                // Only HTTP 200 counts as success. Any other status is logged and yields false,
                // and IO failures propagate as IOException.
                HttpResponse response = client.execute( apiRequest );
                Integer statusCode = response.getStatusLine().getStatusCode();
                if( statusCode == HttpStatus.SC_OK )
                {
                    return true;
                }
                else
                {
                    LoggerModule.getLogger().warn( "Session api responded with [" + statusCode + "].  Session will be queued" );
                }
            }
            finally
            {
                // The connection manager is shut down on every exit path, including return true
                // and thrown exceptions.
                client.getConnectionManager().shutdown();
            }
        }
        else
        {
            return true;
        }
        
        return false;
    }

}
