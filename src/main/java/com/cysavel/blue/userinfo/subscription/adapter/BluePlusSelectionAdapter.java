/*
 * An ArrayAdapter that flattens a device list into two sections, plus-plan devices first and the
 * others second. Each section has a header row followed by its device rows, or by a single
 * placeholder row when it is empty. getView picks one of four row layouts from the kind of
 * BluePlusSelection, and reuses convertView only when its tag holds the matching holder type. The
 * add and remove buttons on device rows pass the row's bound device to the listener set by the
 * activity.
 */
package com.cysavel.blue.userinfo.subscription.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.BluePlan;
import com.cysavel.blue.model.BlueDevice;
import com.cysavel.blue.userinfo.subscription.listener.OnBluePlusSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class BluePlusSelectionAdapter extends ArrayAdapter<BluePlusSelection> {

	/**
	 * This is the adapter's own backing list. It is null until the first updateBluePlusSelection,
	 * so the ListView shows only its header until then.
	 */
	private ArrayList<BluePlusSelection> mBluePlusSelection;
	private Context mContext;
	private OnBluePlusSelectionListener onBluePlusSelectionListener;

	public BluePlusSelectionAdapter(Context context) {
		// The list given to super stays empty, and the resource id is 0, because getCount and
		// getItem read mBluePlusSelection and getView inflates its own layouts.
		super(context, 0, new ArrayList<BluePlusSelection>());
		mContext = context;
	}

	@Override
	public int getCount() {
		return mBluePlusSelection != null ? mBluePlusSelection.size() : 0;
	}

	@Override
	public BluePlusSelection getItem(int position) {
		return mBluePlusSelection != null ? mBluePlusSelection.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		BluePlusSelection bluePlusSelection = mBluePlusSelection.get(position);
		if (bluePlusSelection.isHeader()) {
			HeaderViewHolder headerViewHolder;
			// getViewTypeCount is not overridden, so the ListView may hand over a recycled row of
			// any kind; the instanceof check inflates a fresh layout when the tag does not match.
			if (convertView != null && convertView.getTag() instanceof HeaderViewHolder) {
				rowView = convertView;
				headerViewHolder = (HeaderViewHolder) rowView.getTag();
			} else {
				rowView = LayoutInflater.from(mContext).inflate(R.layout.row_blue_plus_selection_header, null);
				headerViewHolder = new HeaderViewHolder(rowView);
				rowView.setTag(headerViewHolder);
			}
			if (headerViewHolder != null) {
				headerViewHolder.updateTitle(bluePlusSelection.getHeaderTitle());
			}
		} else if (bluePlusSelection.getBlueDevice() != null) {
			// Only a plan name equal to BluePlan.plus gets the remove layout; every other value,
			// null included, gets the add layout.
			if (BluePlan.plus.getNameValue().equals(bluePlusSelection.getBlueDevice().getContractServicePlan())) {
				BlueDeviceBluePlusViewHolder blueDeviceViewHolder;
				if (convertView != null && convertView.getTag() instanceof BlueDeviceBluePlusViewHolder) {
					rowView = convertView;
					blueDeviceViewHolder = (BlueDeviceBluePlusViewHolder) rowView.getTag();
				} else {
					rowView = LayoutInflater.from(mContext).inflate(R.layout.row_blue_plus_selection_blue_connect_plus, null);
					blueDeviceViewHolder = new BlueDeviceBluePlusViewHolder(rowView);
					rowView.setTag(blueDeviceViewHolder);
				}
				if (blueDeviceViewHolder != null) {
					blueDeviceViewHolder.updateRow(bluePlusSelection.getBlueDevice());
				}
			} else {
				BlueDeviceBasicViewHolder blueDeviceViewHolder;
				if (convertView != null && convertView.getTag() instanceof BlueDeviceBasicViewHolder) {
					rowView = convertView;
					blueDeviceViewHolder = (BlueDeviceBasicViewHolder) rowView.getTag();
				} else {
					rowView = LayoutInflater.from(mContext).inflate(R.layout.row_blue_plus_selection_blue_connect, null);
					blueDeviceViewHolder = new BlueDeviceBasicViewHolder(rowView);
					rowView.setTag(blueDeviceViewHolder);
				}
				if (blueDeviceViewHolder != null) {
					blueDeviceViewHolder.updateRow(bluePlusSelection.getBlueDevice());
				}
			}
		} else {
			NoBlueInSectionViewHolder noBlueInSectionViewHolder;
			if (convertView != null && convertView.getTag() instanceof NoBlueInSectionViewHolder) {
				rowView = convertView;
				noBlueInSectionViewHolder = (NoBlueInSectionViewHolder) rowView.getTag();
			} else {
				rowView = LayoutInflater.from(mContext).inflate(R.layout.row_blue_plus_selection_no_blue, null);
				noBlueInSectionViewHolder = new NoBlueInSectionViewHolder(rowView);
				rowView.setTag(noBlueInSectionViewHolder);
			}
			if (noBlueInSectionViewHolder != null) {
				noBlueInSectionViewHolder.updateTitle(bluePlusSelection.getResourceId());
			}
		}
		return rowView;
	}

	/**
	 * Example: device A (basic contract, plus plan), device B (basic contract, other plan) and
	 * device C (getContractIsBasic false) give four rows: the ADDED header, A, the ELIGIBLE
	 * header, B. C is left out. A null or empty list gives header, placeholder, header,
	 * placeholder.
	 */
	public void updateBluePlusSelection(List<BlueDevice> blueDeviceList) {
		// A new list replaces the old one instead of clearing it, so getView and getItem read the
		// rebuilt rows once notifyDataSetChanged runs.
		mBluePlusSelection = new ArrayList<>();
		ArrayList<BluePlusSelection> blueConnectPlusSelectionList = new ArrayList<>();
		ArrayList<BluePlusSelection> blueConnectSelectionList = new ArrayList<>();

		if (blueDeviceList != null) {
			for (int i = 0; i < blueDeviceList.size(); i++) {
				BlueDevice blueDevice = blueDeviceList.get(i);
				// Devices whose getContractIsBasic is false appear in neither section.
				if (blueDevice.getContractIsBasic()) {
					if (BluePlan.plus.getNameValue().equals(blueDevice.getContractServicePlan())) {
						blueConnectPlusSelectionList.add(new BluePlusSelection(blueDevice));
					} else {
						blueConnectSelectionList.add(new BluePlusSelection(blueDevice));
					}
				}
			}
		}

		// La section des Blue Connect+ contient une entête et une liste de Blues Connect+
		// ou un message précisant qu'il n'y a pas de Blue Connect+ à afficher
		mBluePlusSelection.add(new BluePlusSelection(mContext.getString(R.string.ADDED_TO_BLUE_PLUS)));
		if (blueConnectPlusSelectionList.size() > 0) {
			mBluePlusSelection.addAll(blueConnectPlusSelectionList);
		} else {
			mBluePlusSelection.add(new BluePlusSelection(R.string.No_Blue_Connect_For_Section_Plus));
		}

		// La section des Blue Connect contient une entête et une liste de Blues Connect
		// ou un message précisant qu'il n'y a pas de Blue Connect à afficher
		mBluePlusSelection.add(new BluePlusSelection(mContext.getString(R.string.ELIGIBLE_FOR_BLUE_PLUS)));
		if (blueConnectSelectionList.size() > 0) {
			mBluePlusSelection.addAll(blueConnectSelectionList);
		} else {
			mBluePlusSelection.add(new BluePlusSelection(R.string.No_Blue_Connect_For_Section_Basic));
		}
		// Notifies the ListView to redraw with the new counts and rows.
		notifyDataSetChanged();
	}

	/**
	 * RecyclerView.ViewHolder is used only as a field container stored in the row's tag, not with
	 * a RecyclerView.
	 */
	public class HeaderViewHolder extends RecyclerView.ViewHolder {
		private final TextView tvHeaderTitle;

		public HeaderViewHolder(View rootView) {
			super(rootView);
			tvHeaderTitle = (TextView) rootView.findViewById(R.id.tv_header_title);
		}

		public void updateTitle(String headerTitle) {
			tvHeaderTitle.setText(headerTitle);
		}
	}

	public class NoBlueInSectionViewHolder extends RecyclerView.ViewHolder {
		private final TextView tvNoBlueInSection;

		public NoBlueInSectionViewHolder(View rootView) {
			super(rootView);
			tvNoBlueInSection = (TextView) rootView.findViewById(R.id.tv_no_blue_in_section);
		}

		public void updateTitle(int resourceId) {
			tvNoBlueInSection.setText(resourceId);
		}
	}

	public class BlueDeviceBasicViewHolder extends RecyclerView.ViewHolder {
		private final TextView tvBlueSerial;
		private final TextView tvSwimmingPoolName;
		/**
		 * Rebound on every updateRow, so the click listener, which is set once when the row is
		 * built, acts on whichever device the recycled row currently shows.
		 */
		private BlueDevice mBlueDevice;

		public BlueDeviceBasicViewHolder(View rootView) {
			super(rootView);
			tvBlueSerial = (TextView) rootView.findViewById(R.id.tv_blue_key);
			tvSwimmingPoolName = (TextView) rootView.findViewById(R.id.tv_linked_pool);
			// The click is dropped while no listener is set.
			rootView.findViewById(R.id.btn_add_blue_plus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onBluePlusSelectionListener != null) {
						onBluePlusSelectionListener.addBlueToBluePlus(mBlueDevice);
					}
				}
			});
		}

		public void updateRow(BlueDevice blueDevice) {
			mBlueDevice = blueDevice;
			if (mBlueDevice != null) {
				tvBlueSerial.setText(mBlueDevice.getSerial());
				tvSwimmingPoolName.setText(mBlueDevice.getSwpName());
			}
		}
	}

	/**
	 * Same binding as the basic holder, but its button asks the listener to remove the device
	 * rather than add it.
	 */
	public class BlueDeviceBluePlusViewHolder extends RecyclerView.ViewHolder {
		private final TextView tvBlueSerial;
		private final TextView tvSwimmingPoolName;
		private BlueDevice mBlueDevice;

		public BlueDeviceBluePlusViewHolder(View rootView) {
			super(rootView);
			tvBlueSerial = (TextView) rootView.findViewById(R.id.tv_blue_key);
			tvSwimmingPoolName = (TextView) rootView.findViewById(R.id.tv_linked_pool);
			rootView.findViewById(R.id.btn_remove_blue_plus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onBluePlusSelectionListener != null) {
						onBluePlusSelectionListener.removeBlueFromBluePlus(mBlueDevice);
					}
				}
			});
		}

		public void updateRow(BlueDevice blueDevice) {
			mBlueDevice = blueDevice;
			if (mBlueDevice != null) {
				tvBlueSerial.setText(mBlueDevice.getSerial());
				tvSwimmingPoolName.setText(mBlueDevice.getSwpName());
			}
		}
	}

	/**
	 * Called by the activity right after construction; until then, or if null is passed, button
	 * clicks do nothing.
	 */
	public void setOnBluePlusSelectionListener(OnBluePlusSelectionListener onBluePlusSelectionListener) {
		this.onBluePlusSelectionListener = onBluePlusSelectionListener;
	}
}
