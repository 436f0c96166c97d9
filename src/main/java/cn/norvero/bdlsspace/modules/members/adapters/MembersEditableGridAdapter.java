/*
 * Member grid built on BuddiesGridAdapter, whose cells gain a delete icon and an add tile. An item
 * with id -1 is drawn as the add tile. Other items show their name, plus a delete icon when
 * editing is allowed and the member is not the current user. Taps on the add tile and on delete
 * icons are reported through a MembersInterface, which the setter can replace; while it is null
 * those taps do nothing.
 */
package cn.norvero.bdlsspace.modules.members.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.MembersInterface;
import cn.norvero.bdlsspace.modules.companies.adapters.BuddiesGridAdapter;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.ImageController;

import java.util.List;

public class MembersEditableGridAdapter extends BuddiesGridAdapter {

    /**
     * Starts true, so delete icons show unless setIsEditable(false) is called.
     */
    private boolean isEditable = true;

    public void setDeleteMembersInterface( MembersInterface deleteMembersInterface ) {
        this.deleteMembersInterface = deleteMembersInterface;
    }

    private MembersInterface deleteMembersInterface;

    /**
     * Per-cell holder that adds a delete icon to the base ViewHolder and reads the cell's member
     * from the inherited item field.
     */
    @AnalystInstrumented
    private class DeletableMemberViewHolder extends ViewHolder implements View.OnClickListener {
        ImageView iv_delete;

        DeletableMemberViewHolder( View rootView ) {
            super( rootView );
            iv_delete = (ImageView) rootView.findViewById( R.id.iv_delete );
            iv_delete.setOnClickListener( this );
        }

        @Override
        public void updateView( int position ) {
            super.updateView( position );

            UserProfileModel profile = item.getProfile();
            // A missing profile gives memberId -1.
            int memberId = profile == null ? -1 : profile.getUser_id();
            // Id -1 marks the add tile: the add icon replaces the avatar, and both the name and
            // the delete icon are hidden.
            if (item.getId() == -1) {
                ViewController.hideView( iv_delete );
                ImageController.setImageThumbnail( context , civ_item , R.drawable.ic_add_new , R.drawable.ic_add_new );
                ViewController.hideView( tv_name );

            } else {
                ViewController.setText( tv_name , profile != null ? profile.getName() : null );
                ViewController.showView( tv_name );
                // The current user's own cell never shows the delete icon, whatever isEditable
                // says.
                if (memberId == CurrentSession.getCurrentRestUserId()) {
                    ViewController.hideView( iv_delete );
                } else if (isEditable) {
                    ViewController.showView( iv_delete );
                } else {
                    ViewController.hideView( iv_delete );
                }
            }
        }

        @Override
        public void onClick( View view ) {
            EventTraceAnalyst.onClickEventEnter(view, this);
            // Every return path calls onClickEventExit first, so each enter call is matched by an
            // exit call.
            switch (view.getId()) {
                case R.id.civ_item:
                    // On the add tile, a tap on the avatar asks the listener to add members,
                    // passing true. On a real member, it falls back to the base click behaviour.
                    if (item.getId() == -1) {
                        if (deleteMembersInterface == null){
                            EventTraceAnalyst.onClickEventExit();
                            return;
                        }
                        deleteMembersInterface.onAddMember( true );
                        EventTraceAnalyst.onClickEventExit();
                        return;
                    } else {
                        super.onClick( view );
                        EventTraceAnalyst.onClickEventExit();
                        return;
                    }
                case R.id.iv_delete:
                    if (deleteMembersInterface != null) {
                        // Hands the bound member to the listener to remove. The adapter does not
                        // change its own list here.
                        deleteMembersInterface.onDeleteMember( item );
                    }else {
                        EventTraceAnalyst.onClickEventExit();
                        return;
                    }
                    break;
                default:
                    super.onClick( view );
            }
            EventTraceAnalyst.onClickEventExit();
        }
    }

    public MembersEditableGridAdapter( Context context , List<MemberModel> objects , MembersInterface deleteMembersInterface ) {
        super( context , objects );
        this.deleteMembersInterface = deleteMembersInterface;
    }

    @Override
    protected ViewHolder makeViewHolder( View rootView ) {
        return new DeletableMemberViewHolder( rootView );
    }

    /**
     * Existing cells do not change until their updateView runs again.
     */
    public void setIsEditable( boolean isEditable ) {
        this.isEditable = isEditable;
    }
}
