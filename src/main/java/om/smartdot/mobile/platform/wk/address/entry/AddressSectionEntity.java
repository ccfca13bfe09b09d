/*
 * List item for a sectioned address list: header rows carry a title String, and the other rows
 * carry a String value.
 */
package om.smartdot.mobile.platform.wk.address.entry;

import com.chad.library.adapter.base.entity.SectionEntity;

public class AddressSectionEntity extends SectionEntity<String>{


    public AddressSectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public AddressSectionEntity(String data) {
        super(data);
    }
}
