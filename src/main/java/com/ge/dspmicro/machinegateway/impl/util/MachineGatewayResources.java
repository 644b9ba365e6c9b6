/*
 * Looks up machine gateway message text in the "MachineGatewayResources" resource bundle through
 * one shared instance. The instance is created on first request. Lookups never throw for a missing
 * bundle or key: they log and hand back the key itself. The varargs form then fills MessageFormat
 * placeholders such as {0} from its arguments.
 */
package com.ge.dspmicro.machinegateway.impl.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Machine Gateway Resource
 */
public class MachineGatewayResources {

    /**
     * Keys into the bundle. A key with no matching property comes back unchanged from getString.
     */
    public static final String MACHINEADAPTER_STARTED = "machineadapter.started";
	
    public static final String MACHINEADAPTER_STOPPED = "machineadapter.stopped";
	
    public static final String MACHINEADAPTER_EXIST = "machineadapter.exist";
	
    public static final String MACHINEADAPTER_NOTEXIST = "machineadapter.notexist";
    
	public static final String PRODUCER_EXIST = "producer.exist";
	   
    public static final String PRODUCER_NOTEXIST = "producer.notexist";
 
	public static final String QUEUE_EXIST = "queue.exist";
	   
    public static final String QUEUE_NOTEXIST = "queue.notexist";
    
	public static final String QUEUE_NAME_NULL = "queue.name.null";
    
    public static final String CALLBACK_NULL = "callback.null";
      
    public static final String PRODUCER_REMOVE_MISMATCHADAPTER= "producer.remove.mismatchadapter";
	
	

	private static final String BUNDLE = "MachineGatewayResources";

    private static Logger _logger = LoggerFactory.getLogger(MachineGatewayResources.class);

    /**
     * Set by the first getInstance call and returned to every later caller.
     */
    private static MachineGatewayResources _resource;

    private ResourceBundle resources;

    protected MachineGatewayResources() {
        try {
            // On failure the exception is only logged, so resources stays null and every later
            // lookup falls back to returning the key.
            resources = ResourceBundle.getBundle(BUNDLE);
        } catch (MissingResourceException ee) {
            _logger.error("Missing Resource Bundle {}", BUNDLE, ee);
        }
    }

    public static MachineGatewayResources getInstance() {
        if (_resource == null) {
            _resource = new MachineGatewayResources();
        }
        return _resource;
    }

    /**
     * Get current resource bundle
     *
     * @return current resource bundle
     */
    public ResourceBundle getResourceBundle() {
        return resources;
    }

    /**
     * Get String by resource key
     *
     * @param key resource key
     * @return full string if found otherwise input string
     */
    public String getString(String key) {
        // A null bundle means the constructor's load failed. The key is returned so callers still
        // get a non-null string.
        if (resources == null) {
            _logger.error("Missing Resource Bundle {}", BUNDLE);
            return key;
        }
        try {
            return resources.getString(key);
        } catch (MissingResourceException ee) {
            _logger.warn("Missing resource key={}", key);

            return key;
        }
    }

    /**
     * Get String by resource key
     *
     * @param key resource key
     * @param args object arguments
     * @return full formatted string if found otherwise the formatted input key
     */
    
    public String getString(String key, Object... args) {
        // Java picks the single-argument overload here, not this varargs method, so there is no
        // recursion. For a missing key the key text itself is formatted. For example,
        // ("queue.exist", "q1") yields "queue.exist", because the key has no placeholders.
        MessageFormat formatter = new MessageFormat(getString(key));
        return formatter.format(args);
    }

}
