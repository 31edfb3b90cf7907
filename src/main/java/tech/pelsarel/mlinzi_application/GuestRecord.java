/*
 * Holds one guest visit: the constructor sets all twelve private string fields once and there are
 * no setters, so each record keeps the values it was built with. Every field, including the id,
 * date and times, is a string, so no parsing or checking happens here.
 */
package tech.pelsarel.mlinzi_application;

public class GuestRecord {
    private String db_id;
    private String guest_name;
    private String guest_phone;
    private String res_phone;
    private String car_no;
    private String registered_by;
    private String house_no;
    private String visiting_date;
    private String national_id;
    private String phone_no;
    private String time_in;
    private String time_out;
    /**
     * Twelve arguments of the same type: swapping two in a call still compiles and stores the
     * values under the wrong fields, so callers must keep this exact order.
     */
    public GuestRecord(String db_id, String guest_name, String guest_phone, String res_phone, String car_no,
                       String registered_by, String house_no, String visiting_date, String national_id,
                       String phone_no, String time_in, String time_out){
        this.db_id=db_id;
        this.guest_name=guest_name;
        this.guest_phone=guest_phone;
        this.res_phone=res_phone;
        this.car_no=car_no;
        this.registered_by=registered_by;
        this.house_no=house_no;
        this.visiting_date=visiting_date;
        this.national_id=national_id;
        this.phone_no=phone_no;
        this.time_in=time_in;
        this.time_out=time_out;
    }
    /**
     * Returns the id string exactly as given to the constructor, null included.
     */
    public String getDbID(){
        return db_id;
    }
    public String getGuestName(){
        return guest_name;
    }
    public String getGuestPhone(){
        return guest_phone;
    }
    public String getResPhone(){
        return res_phone;
    }
    public String getCarNo(){
        return car_no;
    }
    public String getRegisteredBy(){
        return registered_by;
    }
    public String getHouseNo(){
        return house_no;
    }
    public String getVisingDate(){
        return visiting_date;
    }
    public String getNationalID(){
        return national_id;
    }
    public String getPhoneNo(){
        return phone_no;
    }
    public String getTimeIn(){
        return time_in;
    }
    public String getTimeOut(){
        return time_out;
    }
}
