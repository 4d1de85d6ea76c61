package com.cysavel.blue.blue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.link.LinkBlueActivity;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.LocaleUtils;

/**
 * Shown when no device is linked, with one button opening a localized web page and another
 * starting the link flow. The link activity is started through the host activity with
 * BLUE_LINK_REQUEST, so its result reaches BlueSettingsActivity.onActivityResult and not this
 * fragment. The pool id arrives through the arguments bundle that newInstance fills.
 */
public class NoBlueFragment extends Fragment
{

    private static final String ARG_SWIMMING_POOL_ID = "swimmingPoolId";

    private String mSwimmingPoolId;

    /**
     * The empty public constructor lets the framework recreate the fragment; state travels in the
     * arguments bundle instead.
     */
    public NoBlueFragment( ) {}

    public static NoBlueFragment newInstance( String swimmingPoolId )
    {
        NoBlueFragment fragment = new NoBlueFragment();
        Bundle args = new Bundle();

        args.putString( ARG_SWIMMING_POOL_ID , swimmingPoolId );

        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Arguments are kept when the fragment is recreated, so the pool id is read from them;
        // with no arguments it stays null.
        if ( getArguments( ) != null )
        {
            mSwimmingPoolId = getArguments( ).getString( ARG_SWIMMING_POOL_ID , null );
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate( R.layout.fragment_no_blue , container , false );

        View button = view.findViewById( R.id.btn_discover_blue_connect );
        button.setOnClickListener( new View.OnClickListener( )
        {
            @Override
            public void onClick( View v )
            {
                // The language code from LocaleUtils fills the %s slot in the page path.
                Uri uri = Uri.parse( String.format( "https://www.blueconnect.io/%s/" , LocaleUtils.getLanguageCodeForWebPage() ) );
                Intent intent = new Intent( Intent.ACTION_VIEW , uri );
                getActivity( ).startActivity( intent );
            }
        } );

        button = view.findViewById( R.id.btn_add_blue );
        button.setOnClickListener( new View.OnClickListener( )
        {
            @Override
            public void onClick( View v )
            {
                BlueFirebaseEvent.eventAddBlueBlueSettings( getActivity( ) );
                Intent linkBlueActivity = new Intent( getActivity( ) , LinkBlueActivity.class );
                // Calling startActivityForResult on the activity rather than the fragment sends
                // the result to the activity's onActivityResult under the unmodified request code.
                getActivity( ).startActivityForResult( linkBlueActivity , BlueSettingsActivity.BLUE_LINK_REQUEST );
            }
        } );

        return view;
    }

}
