package com.facebook.model;

/**
 * Stand-in for the Facebook SDK's profile of a signed-in person (see com.facebook.Request).
 */
public class GraphUser
{
	final String id;
	final String name;

	public GraphUser(String id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
