/*
 * Plain holder for one resident's text fields, filled and read through paired getters and setters;
 * the adapter displays and filters on user name, phone, house, car and account status.
 */
package tech.pelsarel.mlinzi_application;

public class ResidentRecord {
    private String full_name;
    private String username;
    private String phone;
    /**
     * Kept as text; the adapter compares it with "0" to decide whether the imactive image shows.
     */
    private String acc_status;
    private String house_no;
    private String car_no;
    public String getFullName(){
        return full_name;
    }
    public void setFullName(String full_name){
        this.full_name=full_name;
    }
    public String getUserName(){
        return username;
    }
    public void setUserName(String username){
        this.username=username;
    }
    public String getPhoneNo(){
        return phone;
    }
    public void setPhoneNo(String phone){
        this.phone=phone;
    }
    public String getAccountStatus(){
        return acc_status;
    }
    public void setAccountStatus(String acc_Status){
        this.acc_status=acc_Status;
    }
    public String getHouseNo(){
        return house_no;
    }
    public void setHouseNo(String house_no){
        this.house_no=house_no;
    }
    public String getCarNo(){
        return car_no;
    }
    public void setCarNo(String car_no){
        this.car_no=car_no;
    }
}
