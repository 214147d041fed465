package com.calredex.zushouji;

public class Banks
{
    public String id;
    public String bank;
    public String number;
    public String type;
    public String time;

    public Banks(String id,String bank,String number,String type,String time)
    {
        this.id = id;
        this.bank = bank;
        this.number = number;
        this.type = type;
        this.time = time;
    }
    public String getid()
    {
        return id;
    }
    public String getbank()
    {
        return bank;
    }
    public String getnumber()
    {
        return number;
    }
    public String gettype()
    {
        return type;
    }
    public String gettime()
    {
        return time;
    }
}
