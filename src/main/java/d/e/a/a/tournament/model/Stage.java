/*
 * Named stage with an info Section and a standings list, both created empty.
 */
package d.e.a.a.tournament.model;

import java.util.ArrayList;
import java.util.List;

public class Stage {

    public String name;
    public Section info = new Section();
    public List<StandingRowItem> entries = new ArrayList<>();
}
