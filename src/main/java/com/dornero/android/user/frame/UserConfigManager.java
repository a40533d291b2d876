/*
 * Serves the login methods described in the asset skynet/user/user_config.xml, which a SAX handler
 * parses once, in the constructor. The handler reads the hex default flag from the methods element
 * and builds a LoginMethod from each method element, keeping it both in a list and in a map keyed
 * by methodId. The AccountSource methods only read these collections. Any parse failure makes the
 * constructor throw a RuntimeException.
 */
package com.dornero.android.user.frame;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.SparseArray;

import com.dornero.android.user.frame.bean.LoginMethod;
import com.dornero.android.user.frame.bean.UserConfig;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class UserConfigManager implements AccountSource
{
    public UserConfigManager(Context context)
    {
        // Assigned before the parser is built, because the parser's constructor reads the assets
        // through this field.
        this.context = context;
        parser = new UserConfigParser();
    }

    private final class UserConfigParser extends DefaultHandler
    {

        private SparseArray<LoginMethod> methodsById;
        private UserConfig config;

        UserConfigParser()
        {
            methodsById = new SparseArray<LoginMethod>();
            config = new UserConfig();
            try
            {
                AssetManager assetMgr = context.getAssets();
                SAXParserFactory spf = SAXParserFactory.newInstance();
                javax.xml.parsers.SAXParser parser = spf.newSAXParser();
                // Try-with-resources closes the stream even when parsing throws.
                try(InputStream inputStream = assetMgr.open("skynet/user/user_config.xml"))
                {
                    parser.parse(inputStream, this);
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                throw new RuntimeException("user_config.xml can not be parsed");
            }
        }

        @Override
        public final void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException
        {
            super.startElement(uri, localName, qName, attributes);
            if(qName.equals("methods"))
            {
                // Example: default_flag="0x10" gives the substring "10", which parses as hex to
                // 16. A missing attribute leaves defaultFlag as it was.
                String defaultFlag = attributes.getValue("default_flag");
                if(defaultFlag != null)
                    try
                    {
                        // skip the "0x" prefix of the hex value
                        config.defaultFlag = Integer.valueOf(defaultFlag.substring(2), 16).intValue();
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                        throw new RuntimeException("invalid default_flag for methods in user_config.xml");
                    }
            } else
            if(qName.equals("method"))
            {
                LoginMethod method = new LoginMethod();
                // A missing or non-numeric methodId makes valueOf throw, which stops the whole
                // parse.
                method.methodId = Integer.valueOf(attributes.getValue("methodId")).intValue();
                method.pluginName = attributes.getValue("pluginName");
                method.description = attributes.getValue("description");
                String enabled = attributes.getValue("enabled");
                // Only "true" in any case, or "1", sets enabled; any other value leaves the field
                // unchanged.
                if("true".equalsIgnoreCase(enabled) || "1".equals(enabled))
                    method.enabled = true;
                String flag = attributes.getValue("flag");
                try
                {
                    // The first two characters are dropped without being checked, so "0x1F" gives
                    // 31. A missing, too short or non-hex flag throws.
                    method.mask = Integer.valueOf(flag.substring(2), 16).intValue();
                }
                catch(Exception ex)
                {
                    throw new RuntimeException("no flag or invalid flag for module " + method.pluginName);
                }
                method.version = attributes.getValue("version");
                method.resourcePath = attributes.getValue("resourcePath");
                method.iconNormal = attributes.getValue("iconNormal");
                method.iconOnClick = attributes.getValue("iconOnClick");
                // A repeated methodId replaces the earlier entry in the map, while the list keeps
                // both entries.
                methodsById.put(method.methodId, method);
                config.methods.add(method);
            }
        }

        public final SparseArray<LoginMethod> getMethodsById()
        {
            return methodsById;
        }

        public final List<LoginMethod> getMethodList()
        {
            return config.methods;
        }

        public final UserConfig getConfig()
        {
            return config;
        }

    }


    @Override
    public final LoginMethod getAccount(int id)
    {
        // Returns null for an id that no method element declared.
        return parser.getMethodsById().get(id);
    }

    @Override
    public final List<LoginMethod> getAccounts()
    {
        // Returns the parser's own list, so all callers share it.
        return parser.getMethodList();
    }

    @Override
    public final UserConfig getConfig()
    {
        return parser.getConfig();
    }

    private Context context;
    private UserConfigParser parser;
}
