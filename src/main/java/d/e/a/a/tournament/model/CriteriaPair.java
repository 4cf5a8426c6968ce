/*
 * List row holding two Criteria, both null until assigned.
 */
package d.e.a.a.tournament.model;

import app.match.row.Item;

public class CriteriaPair extends Item {

    public Criteria first = null;
    public Criteria second = null;
}
