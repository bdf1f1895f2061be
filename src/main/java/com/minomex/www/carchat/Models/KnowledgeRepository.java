/*
 * One knowledge entry with title, description, content, ID, numeric type and group name.
 */
package com.minomex.www.carchat.Models;

public class KnowledgeRepository
{
    public String Title;
    public String Description;
    public String Content;
    public String Id;
    public int Type;
    public  String GroupName;

    public KnowledgeRepository(){}
    /**
     * Sets only title and description; the other string fields stay null and Type stays 0.
     */
    public KnowledgeRepository(String title, String description)
    {
        Title = title;
        Description = description;
    }

}
