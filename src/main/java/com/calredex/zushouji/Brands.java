/*
 * Plain data holder for one phone listing parsed from JSON, with id, market price, rent text,
 * model name and image URL, exposed both as public fields and through getters.
 */
package com.calredex.zushouji;

public class Brands {
    public int id,price;
    public String rent,name,image;

    public Brands (int id,int price,String rent,String name,String image){
        this.id = id;
        this.price = price;
        this.rent = rent;
        this.name = name;
        this.image = image;
    }

    public int getid(){
        return id;
    }
    public int getprice(){
        return price;
    }
    public String getrent(){
        return rent;
    }
    public String getname(){
        return name;
    }
    public String getimage(){
        return image;
    }
}
