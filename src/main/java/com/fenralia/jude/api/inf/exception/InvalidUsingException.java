/*
 * Defines a checked exception for API calls that are unavailable in the current setting. Like the
 * editing exception, it stores a key and a message exactly as given, and exposes them through
 * getKey() and the overridden getMessage(). Its constants are KEY/MESSAGE pairs to pass together
 * to the constructor.
 */
package com.fenralia.jude.api.inf.exception;

public class InvalidUsingException extends Exception{

	private String errorKey;
	private String errorMessage;

	public InvalidUsingException(String errorKey, String errorMessage) {
		this.errorKey = errorKey;
		this.errorMessage = errorMessage;
	}

	public String getKey() {
		return errorKey;
	}

    @Override
    public String getMessage() {
		return errorMessage;
	}
	
    
    
	
	public static final String ILLEGAL_USE_ERROR_KEY = "illegalUseError";
	public static final String ILLEGAL_USE_ERROR_MESSAGE = "The API is not available in astah* community.";
	
	public static final String ILLEGAL_USE_ERROR_UML_KEY = "illegalUseErrorUML";
	public static final String ILLEGAL_USE_ERROR_UML_MESSAGE = "The API is not available in astah* UML.";
	public static final String ILLEGAL_USE_ERROR_COM_UML_PRO_KEY = "illegalUseErrorNonSysML";
	public static final String ILLEGAL_USE_ERROR_COM_UML_PRO_MESSAGE = "The API is not available in astah* community,UML,professional.";
	public static final String ILLEGAL_USE_ERROR_SYSML_KEY = "illegalUseErrorSysML";
	public static final String ILLEGAL_USE_ERROR_SYSML_MESSAGE = "The API is not available in astah* SysML.";
	public static final String ILLEGAL_USE_ERROR_GSN_KEY = "illegalUseErrorGSN";
	public static final String ILLEGAL_USE_ERROR_GSN_MESSAGE = "The API is not available in astah* GSN.";
	

	/**
	 * The pairs above name product editions, whereas this pair concerns whether the code runs as a
	 * plugin.
	 */
	public static final String ILLEGAL_USE_ERROR_PLUGIN_KEY = "illegalUseErrorPlugin";
	public static final String ILLEGAL_USE_ERROR_PLUGIN_MESSAGE = "This API is not available in non-plugin";
	
	public static final String ILLEGAL_USE_XML_ERROR_KEY = "illegalUseXmiError";
	public static final String ILLEGAL_USE_XML_ERROR_MESSAGE = "XMI API is not available in astah* community and astah* UML or astah* SysML or astah* GSN.";

	public static final String ILLEGAL_PARAMETER_KEY = "illegalParameter";
	public static final String ILLEGAL_PARAMETER_MESSAGE = "Parameter is illegal.";
	
	
	

}
