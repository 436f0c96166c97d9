/*
 * Callback for a delete event that carries a skill as a plain String.
 */
package cn.norvero.bdlsspace.callbacks;

public interface DeleteSkillsInterface {
    public void onDelete(String skill);
}
