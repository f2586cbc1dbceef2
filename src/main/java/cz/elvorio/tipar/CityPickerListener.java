/*
 * Callback that receives the name, id and district id of a picked city.
 */
package cz.elvorio.tipar;

public interface CityPickerListener {
    public void onSelectCity(String name, String code, int districtId);
}
