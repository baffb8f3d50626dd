/*
 * Describes a variable change as public fields with chaining setters; an untouched instance means
 * holder PLAYER, variable "Kills", operator INCREMENT and value "1".
 */
package com.teldavia.neohouse.factories.params;

import com.teldavia.neohouse.compiler.enums.Holder;
import com.teldavia.neohouse.constants.Operator;

public class VariableParams {

    public Holder holder = Holder.PLAYER;
    public String variable = "Kills";
    /**
     * Stays null unless set; nothing here ties it to a particular holder.
     */
    public String teamName = null;
    public Operator operator = Operator.INCREMENT;
    /**
     * Kept as a string, so any text passes through unparsed.
     */
    public String value = "1";
    public boolean automaticUnset = false;
    public String note = null;

    public VariableParams holder(Holder v) { this.holder = v; return this; }
    public VariableParams variable(String v) { this.variable = v; return this; }
    public VariableParams teamName(String v) { this.teamName = v; return this; }
    public VariableParams operator(Operator v) { this.operator = v; return this; }
    public VariableParams value(String v) { this.value = v; return this; }
    public VariableParams automaticUnset(boolean v) { this.automaticUnset = v; return this; }
    public VariableParams note(String v) { this.note = v; return this; }
}
