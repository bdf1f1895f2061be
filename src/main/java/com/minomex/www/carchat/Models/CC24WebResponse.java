/*
 * Holds one web service reply: a data payload tagged with its type, or a status code with an error
 * message, read through plain getters.
 */
package com.minomex.www.carchat.Models;

public class CC24WebResponse
{
	//Web service response data

	public String DataType;
	public String Data;

	//Error data

	public int StatusCode;
	public String ErrorMessage;

	public String getData()
	{
		return Data;
	}
	public String getErrorMessage()
	{
		return ErrorMessage;
	}
	public int getStatusCode()
	{
		return StatusCode;
	}
	public String getDataType()
	{
		return DataType;
	}

}
