package mpp.bon.android.message;
