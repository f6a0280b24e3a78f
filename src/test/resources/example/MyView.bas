Type=Class
Version=12.8
@EndOfDesignText@
Sub Class_Globals
	Dim Btn As Button
	Private Lbl As Label
End Sub

Public Sub Initialize (Callback As Object, EventName As String)
End Sub

Sub DesignerCreateView (Base As Panel, Lbl As Label, Props As Map)
End Sub
